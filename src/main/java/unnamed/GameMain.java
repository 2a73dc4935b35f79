package unnamed;

import zh.system.GameMIDlet;

public class GameMain
extends GameMIDlet {
 /**
  * Entry point: a SplashScreen built around a new MenuScreen and its loader thread.
  */
 public GameMain() {
 super(new SplashScreen(new MenuScreen(), MenuScreen.createLoader()));
 }
}
