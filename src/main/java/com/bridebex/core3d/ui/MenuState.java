/*
 * Builds a UISystem on the first initGameState, letting the subclass fill it through initUI, then
 * adds it to the scene on each init, updates it each frame and removes it on cleanup.
 */
package com.bridebex.core3d.ui;

import com.bridebex.core3d.Context3D;
import com.bridebex.core3d.GameState;

/**
 * A {@link GameState} that has a menu.
 */
public abstract class MenuState implements GameState {
	
	private Context3D context;
	private UISystem ui;
	
	public MenuState(Context3D context) {
		this.context = context;
	}
	
	@Override
	public void initGameState() {
		// initUI runs only on the first init; later inits reuse the same panels.
		if (ui == null) {
			ui = new UISystem(context);
			initUI();
		}
		
		// create throws if the UI is already shown, so each init needs a cleanupGameState before
		// the next.
		ui.create();
	}
	
	/**
	 * Setup the UI
	 */
	protected abstract void initUI();
	
	@Override
	public void updateGameState(float dt) {
		ui.update(dt);
	}
	
	@Override
	public void cleanupGameState() {
		ui.uncreate();
	}
	
	@Override
	public Context3D getContext() {
		return context;
	}
	
	public UISystem getUI() {
		// Throws until initGameState has run once.
		if (ui == null) {
			throw new IllegalStateException("UI system not yet created"); //$NON-NLS-1$
		}
		return ui;
	}
	
}
