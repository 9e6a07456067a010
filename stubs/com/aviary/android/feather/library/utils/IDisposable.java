// Stand-in for the Aviary SDK's IDisposable: not the real library. Something that releases its
// resources on dispose().
package com.aviary.android.feather.library.utils;

public interface IDisposable {
	void dispose();
}
