/*
 * Runs a fixed-rate loop for a GameCanvas: each frame updates the scene unless paused, repaints
 * and waits for painting, then sleeps out the rest of frameDelayMs. When running is cleared it
 * leaves the loop and exits the MIDlet if the canvas requested an exit.
 */
package unnamed;

import zh.system.GameMIDlet;

public final class GameLoopThread extends Thread
{

   public volatile boolean running;
   private final GameCanvas canvas;

   GameLoopThread(GameCanvas canvas)
   {
      this.canvas = canvas;
      // Set before start, so a stop that comes before run begins is not overwritten.
      this.running = true;
   }

   public final void run()
   {
      canvas.runCount++;
      while (running)
      {
         long startTicks = System.currentTimeMillis();           // Save Starting Ticks
         if (GameCanvas.getScreen(canvas) != null)
         {
            if (!GameCanvas.isPaused(canvas))
            {
               GameCanvas.getScreen(canvas).update();                 // Process Tick Event
            }else
            {
               System.out.println("Current Screen is Null");
            } 
         }
         canvas.repaint();                                    // Repaint Screen
         // serviceRepaints blocks until paint has run, so the frame time measured below includes
         // drawing.
         canvas.serviceRepaints();
         Thread.yield();

         // With frameDelayMs 50 and a 30 ms frame it sleeps 20 ms; a frame longer than 50 ms
         // starts the next one at once.
         long remainDelayMS = startTicks + canvas.frameDelayMs - System.currentTimeMillis();
         if (remainDelayMS > 0)
         {

            try
            {

               Thread.sleep(remainDelayMS);
            } catch (InterruptedException ex)
            {
               ex.printStackTrace();
            }
         }
      }

      if (canvas.exitRequested)
      {
         GameMIDlet.instance.gameExit();
      }

      canvas.runCount--;

   }

}
