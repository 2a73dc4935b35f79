/*
 * Holds one 240 by 10 ARGB strip and paints it 32 times at y 0, 10 up to 310, covering 240 by 320
 * pixels.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Exposed graphic array: a 240x10 strip drawn 32 times down the screen.
 *
 */
public final class PixelBuffer {

    private int[] pixels = new int[2400];

    public PixelBuffer() {
    }

    public PixelBuffer(int color) {
        this.fill(color);
    }


    public final void fill(int color){
         for(int index=this.pixels.length;index > 0;) this.pixels[--index] = color;
    }

    public final void paint(Graphics g){

      if(this.pixels != null){
          for(int i=0;i < 32;i++){

              // The final true makes drawRGB use the alpha byte, so a translucent colour tints
              // what is below.
              g.drawRGB(pixels, 0,
                                240,
                                0,
                                i * 10,
                                240,
                                10,
                                true);



          }   
      }
    }

}
