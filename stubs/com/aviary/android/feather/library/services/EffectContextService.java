// Stand-in for the Aviary SDK's EffectContextService: not the real library. Base of the editor's
// services: keeps the EffectContext and gives each service a logger named after its class.
package com.aviary.android.feather.library.services;

import com.aviary.android.feather.library.log.LoggerFactory;

public abstract class EffectContextService {

	protected final EffectContext mContext;
	protected final LoggerFactory.Logger logger;

	public EffectContextService(EffectContext context) {
		mContext = context;
		logger = LoggerFactory.getLogger(getClass().getSimpleName(), LoggerFactory.LoggerType.ConsoleLoggerType);
	}
}
