/*
 * Drives a MenuState with real mouse input through xdotool and checks hover painting, click
 * actions, switching between sub-panels and rescaling the UI to a display size. Menu puts one
 * button on the root panel and each of two more widgets in its own sub-panel, with only the chosen
 * sub-panel shown. Colours are read at widget centres.
 */
package com.bridebex.core3d.ui;

import static org.junit.jupiter.api.Assertions.*;

import com.bridebex.core3d.TestGame;
import com.bridebex.core3d.scene.Camera;

import java.awt.Color;
import java.awt.Graphics2D;

import org.junit.jupiter.api.Test;

class MenuStateTest {
	
	/** Paints a widget red while the mouse is over it, otherwise blue. */
	static final WidgetPainter HOVER = (widget, image) -> {
		Graphics2D g = image.createGraphics();
		g.setColor(widget.isMouseOver() ? Color.RED : Color.BLUE);
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		g.dispose();
	};
	
	static class Menu extends MenuState {
		UIWidget button, first, second;
		/**
		 * The test thread reads this after the click; volatile makes the listener's increments
		 * visible to it.
		 */
		volatile int clicks;
		
		Menu(TestGame game) {
			super(game);
		}
		
		@Override
		protected void initUI() {
			UIPanel root = getUI().getRootPanel();
			button = new UIWidget(100, 100, 64, 32);
			button.setPainter(HOVER);
			button.addActionListener(widget -> clicks++);
			root.addWidget(button);
			first = new UIWidget(300, 100, 32, 32);
			second = new UIWidget(400, 100, 32, 32);
			for (UIWidget widget : new UIWidget[] {first, second}) {
				widget.setPainter(HOVER);
				UIPanel panel = new UIPanel();
				panel.addWidget(widget);
				root.addSubPanel(panel);
			}
			// Only sub-panel 0 is shown, so first is drawn blue and second's spot stays black
			// until the switch.
			root.setVisibleSubPanel(0);
		}
	}
	
	static void mouseTo(int x, int y) throws Exception {
		// Moves the pointer relative to the window named TestGame (%1 is the first window found),
		// so x and y match the window pixels game.pixel reads.
		TestGame.xdotool("search", "--name", "^TestGame$", "mousemove", "--window", "%1", "" + x, "" + y);
		TestGame.sleep(100);
	}
	
	@Test
	void widgetsHoverClickAndSwitchPanels() throws Exception {
		TestGame game = TestGame.start(g -> g.getSceneGraph().addCamera(new Camera(g.getDisplay())));
		Menu menu = new Menu(game);
		game.run(() -> game.changeActiveGameState(menu));
		TestGame.focusWindow();
		mouseTo(10, 10);
		// The button at (100, 100) sized 64 by 32 has its centre at (100 + 32, 100 + 16) = (132,
		// 116).
		assertArrayEquals(new int[] {0, 0, 255}, game.pixel(132, 116));
		assertArrayEquals(new int[] {0, 0, 255}, game.pixel(316, 116));
		assertArrayEquals(new int[] {0, 0, 0}, game.pixel(416, 116));
		
		mouseTo(132, 116);
		assertTrue(menu.button.isMouseOver());
		assertArrayEquals(new int[] {255, 0, 0}, game.pixel(132, 116));
		TestGame.xdotool("mousedown", "1");
		TestGame.sleep(300);
		TestGame.xdotool("mouseup", "1");
		TestGame.sleep(200);
		// One press and release over the button fires its listener once.
		assertEquals(1, menu.clicks);
		
		mouseTo(10, 10);
		assertArrayEquals(new int[] {0, 0, 255}, game.pixel(132, 116));
		// Moving off the button only repaints it; the click count stays at 1.
		assertEquals(1, menu.clicks);
		
		game.run(() -> menu.getUI().getRootPanel().setVisibleSubPanel(1));
		assertFalse(menu.first.isVisible());
		assertArrayEquals(new int[] {0, 0, 0}, game.pixel(316, 116));
		assertArrayEquals(new int[] {0, 0, 255}, game.pixel(416, 116));
		// There are only two sub-panels, so index 2 is rejected.
		assertThrows(IllegalArgumentException.class, () -> menu.getUI().getRootPanel().setVisibleSubPanel(2));
		
		// a rescale centres the menu on the display, replacing the last one's shift
		game.run(() -> menu.getUI().rescaleToDisplay(600, 400));
		game.run(() -> menu.getUI().rescaleToDisplay(320, 240));
		// In the 640 by 480 window, rescaling to 320 by 240 shifts by (640 - 320) / 2 = 160 and
		// (480 - 240) / 2 = 120, so x 100 becomes 260 and y becomes 220; the earlier 600 by 400
		// shift of 20 and 40 is not added on.
		assertEquals(260, menu.button.getX());
		assertEquals(220, menu.button.getY());
		game.run(() -> menu.getUI().rescaleToDisplay(640, 480));
		assertEquals(100, menu.button.getX());
		assertArrayEquals(new int[] {0, 0, 255}, game.pixel(132, 116));
		game.stop();
		assertNull(game.failure);
	}
	
}
