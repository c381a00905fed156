package com.garlatec.webapp.webclient.policy;

import com.garlatec.h2a.mgtserver.StorableId;
import com.garlatec.webserver.server.annotation.ManagedBean;

/**
 * Contains the identifier of a given engine plus its name.  
 */
@ManagedBean
public final class EngineIdBean {

	//----------------------------------------------------------------------
	// Fields
	//----------------------------------------------------------------------
	private final StorableId engineId;
	private final String engineName;
	
	//----------------------------------------------------------------------
	// Getter/Setters
	//----------------------------------------------------------------------

	/**
	 * Creates an instance of the EngineIdBean class.
	 * 
	 * @param name
	 *           the name of the engine.
	 * @param id
	 *           the identifier of the engine.
	 */
	public EngineIdBean(String name, StorableId id) {
		// The arguments come in name-then-id order, the reverse of the field declarations.
		this.engineName = name;
		this.engineId = id;
	}
	
	/**
	 * Retrieves the engine identifier.
	 * 
	 * @return the engine identifier.
	 */
	public final StorableId getEngineId() {
		return this.engineId;
	}
	
	/**
	 * Retrieves the engine name.
	 * 
	 * @return the engine name.
	 */
	public final String getEngineName()
	{
	   return this.engineName;
	}
	
	/**
	 * Always true, so a page test on it holds whenever the bean resolves.
	 */
	public final boolean getIsExist() {
		return true;
	}
}
