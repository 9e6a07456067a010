// Stand-in for the Aviary SDK's EffectContext (the editor's context for its services): not the
// real library. Nothing in the project calls into it; services only take it at construction.
package com.aviary.android.feather.library.services;

public class EffectContext {
}
