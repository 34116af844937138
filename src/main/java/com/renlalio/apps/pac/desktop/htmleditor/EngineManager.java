package com.renlalio.apps.pac.desktop.htmleditor;

import com.renlalio.apps.pac.launcher.SimulatorMonitor;
import com.renlalio.common.model.system.AdcSystem;
import com.teamdev.jxbrowser.engine.Engine;
import com.teamdev.jxbrowser.engine.EngineOptions;
import com.teamdev.jxbrowser.engine.RenderingMode;

import java.nio.file.Paths;

public class EngineManager {

	private static volatile EngineManager instance;

	public static EngineManager getInstance() {
		synchronized (EngineManager.class) {
			if (instance == null) {
				return instance = new EngineManager();
			}
			return instance;
		}
	}
	
	private Engine engine;
	
	private EngineManager() {
		engine = createEngine();
		
		//register a task that closes the engine
		SimulatorMonitor.getInstance().runTask( () ->{
			closeEngine();
		});
	}
	
	private Engine createEngine() {
        EngineOptions opts = EngineOptions.
        	newBuilder(RenderingMode.HARDWARE_ACCELERATED).
        	userDataDir(Paths.get(AdcSystem.XH())).
        	disableWebSecurity().
        	allowFileAccessFromFiles().
        	build(); 
        
        return Engine.newInstance(opts);
	}
	
	public synchronized Engine getEngine() {
		if (engine == null || engine.isClosed()) {
			System.out.println("engine recreated");
			//re-create engine
			engine = createEngine();
		}
		return engine;
	}
	
	private void closeEngine() {
		//shutdown engine if open
		if (engine != null && !engine.isClosed()) {
			//terminate and clean up resources
			engine.close();
			//set engine instance to null incase getEngine is
			//called after close
			engine = null;
		}
	}
}
