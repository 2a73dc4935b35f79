package unnamed;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * It is a moving background implementation. 
 * Floor and ceiling are tied to each other to add infinite continuity effect.
 *
 */
public final class TileMapScroller
{

   public int     scrollY;
   public int     scrollSpeed;
   public int     bufferBase;             // Map y of the first row image
   public int     bufferTop;              // Map y of the topmost drawn row

   public Image[]    rowImages = new Image[33];
   public Image[] tileImages;

   //Map Details
   public short[][]  map;                   //Map Data Array
   public int     mapPixelHeight;

   //Alternate Map Details
   public short[][]  altMap;
   public int     altPixelHeight;

   public TileMapScroller(byte trackID)
   {

      this.buildTiles(
              ImageCache.loadImageAuto("/img/" + (900 + trackID) + ".png"),
              TileMapScroller.loadMap("/data/" + (900 + trackID) + ".mlm", 1),
              TileMapScroller.loadMap("/data/" + (900 + trackID) + ".mlm", 2));

      // Starts with the bottom 320 pixels of the map in view; scrollY then decreases, moving up
      // the map.
      this.scrollY = mapPixelHeight - 320;
      this.scrollSpeed = 1;
      // Fixed point with 10 fraction bits: the Y bounds hold -1 to 330 pixels down and the X
      // bounds -1 to 250 pixels across.
      ObjectBehavior.setBounds(-1024, 337920, -1024, 256000);
      // 33 row images of 10 pixels cover the bottom 330 pixels of the map, and both markers start
      // at their top.
      this.bufferTop = (this.bufferBase = (mapPixelHeight - this.rowImages.length * 10));
      for (int rowIndex = 0; rowIndex < this.rowImages.length; rowIndex++)
      {
         this.rowImages[rowIndex] = Image.createImage(240, 10);
         int i = (this.bufferBase + rowIndex * 10) / 10;
         for (int j = 0; j < 1; j++)
         {
            for (int k = 0; k < this.map[0].length; k++)
            {
               // Map cells are 70 by 10 pixel tiles laid out left to right.
               // Shifted 20 px left, as scroll draws its new rows, so the 280-pixel map is centred.
               this.rowImages[rowIndex].getGraphics().drawImage(this.tileImages[this.map[(i + j)][k]], k * 70 - 20, j * 10, 20);
            }
         }
      }

   }

   private void buildTiles(Image backgroundImage, short[][] tileMap, short[][] riverMap)
   {

      // The background image is a column of 70-pixel blocks, each made of 7 tiles of 10 pixels.
      // Block b, row k becomes tile b * 7 + k, the slice at y = (b * 7 + k) * 10 cut below.
      short[][] masterIndeces = new short[backgroundImage.getHeight() / 70][7];
      for (int i = 0; i < masterIndeces.length; i++)
      {
         for (int j = 0; j < 7; j++)
         {
            masterIndeces[i][j] = (short) (i * 7 + j);
         }

      }
      // Each tileMap cell expands to 7 map rows; for example, cell value 2 becomes tiles 14 to 20
      // going down. tileMap must not be null.
      this.map = new short[tileMap.length * 7][tileMap[0].length];

      for (int i = 0; i < tileMap.length; i++)
      {

         for (int j = 0; j < tileMap[i].length; j++)
         {
            for (int k = 0; k < 7; k++)
            {
              
               short tileId = tileMap[i][j];
                
               this.map[i * 7 + k][j] = masterIndeces[tileId][k];
            }

         }

      }
      this.mapPixelHeight = this.map.length * 10;

      //Alternate World  
      this.altMap = new short[riverMap.length * 7][riverMap[0].length];

      for (int i = 0; i < riverMap.length; i++)
      {

         for (int j = 0; j < riverMap[i].length; j++)
         {

            for (int k = 0; k < 7; k++)
            {
               this.altMap[i * 7 + k][j] = masterIndeces[riverMap[i][j]][k];
            }

         }

      }
      this.altPixelHeight = this.altMap.length * 10;
      this.tileImages = new Image[backgroundImage.getHeight() / 10];
      for (int i = 0; i < this.tileImages.length; i++)
      {
         this.tileImages[i] = Image.createImage(70, 10);
         this.tileImages[i].getGraphics().drawImage(backgroundImage, 0, -i * 10, 20);

      }
   }

   /**
    * Map y below 0 is drawn from altMap. After a full altMap height, scrollY and both markers
    * shift by altPixelHeight together, so the buffer keeps its place relative to the view.
    */
   public void scroll()
   {
      this.scrollY -= this.scrollSpeed;
      if (this.scrollY < -this.altPixelHeight)
      {
         this.scrollY += this.altPixelHeight;
         this.bufferBase += altPixelHeight;
         this.bufferTop += altPixelHeight;
      }
      
      //Scroll by offset and add new rows
      while (this.scrollY < this.bufferTop)
      {
         // Each pass adds one 10-pixel row until the buffer top reaches the view top.
         this.bufferTop -= 10;
         Image recycledRow;

         // The bottom row image is recycled as the new top row, keeping 33 images in use.
         if (this.bufferTop < this.bufferBase)
         {

            recycledRow = this.rowImages[this.rowImages.length - 1];
            for (int i = this.rowImages.length - 1; i > 0;)
            {
               i--;
               this.rowImages[i + 1] = this.rowImages[i];
            }
            this.rowImages[0] = recycledRow;

            this.bufferBase -= recycledRow.getHeight();
         }
         Graphics g = this.rowImages[0].getGraphics();
         g.translate(-20, 0);
         // Both markers move in 10-pixel steps, so this is 0 after a recycle.
         int ty = this.bufferTop - this.bufferBase;
         
         //Draw new offsets
         if (this.bufferTop >= 0)
         {
            
            int row = this.bufferTop / 10;
            for (int k = 0; k < this.map[0].length; k++)
            {
               g.drawImage(this.tileImages[this.map[row][k]], k * 70, ty, 20);
            }

         } else
         {
          
            // Negative y reads altMap from its bottom: a bufferTop of -10 gives its last row.
            int row = (this.bufferTop + this.altPixelHeight) / 10;
            
            for (int k = 0; k < this.map[0].length; k++)
            {    
               g.drawImage(this.tileImages[this.altMap[row][k]], k * 70, ty, 20);

            }

         }
      }
   }

   public final void paint(Graphics g, int xOffset, int yOffset)
   {
      

      // Screen y of the first row image; the following rows come every 10 pixels.
      int drawY = this.bufferBase - this.scrollY;
      g.setColor(0);
      
      
      for (int i = 0; i < this.rowImages.length; i++)
      {
         g.drawImage(this.rowImages[i], xOffset, drawY + yOffset, 20);
         drawY += 10;
      }
   }
   
    /**
     * Reads the layer named "Map" + mapIndex from a .mlm resource, skipping the layers before it.
     * Stored tile indices are one-based and are returned zero-based.
     * @return the layer's tile indices, or null if the layer was not found
     */
    private static short[][] loadMap(String filename, int mapIndex)
    {
        final InputStream mapInputStream
                = TileMapScroller.class.getResourceAsStream(filename);
        final DataInputStream mapInputData = new DataInputStream(mapInputStream);

        short[][] loadedLevelMap = null;

        try
        {

            boolean mapFound = false;
            String idPhrase = mapInputData.readUTF();
            // Each skipped layer is a row count, a column count and rows * cols two-byte values.
            // The search also stops at "Sequence".
            while (!idPhrase.equals("Map" + mapIndex))
            {
                int layerRows = mapInputData.readInt();
                int layerColumns = mapInputData.readInt();
                mapInputData.skipBytes(layerRows * layerColumns * 2);
                idPhrase = mapInputData.readUTF();
                if (idPhrase.equals("Sequence"))
                {
                    break;

                }
            }
            if (idPhrase.equals("Map" + mapIndex))
            {
                mapFound = true;
            }

            if (mapFound)
            {

                int lenRow = mapInputData.readInt();
                int lenCol = mapInputData.readInt();
                loadedLevelMap = new short[lenRow][lenCol];
                for (int i = 0; i < lenRow; i++)
                {
                    for (int j = 0; j < lenCol; j++)
                    {
                        
                        loadedLevelMap[i][j] = (short) (mapInputData.readShort() - 1);
                    }
                }
                idPhrase = mapInputData.readUTF();
            }

        } catch (EOFException eofException)
        {
            eofException.printStackTrace();
        } catch (IOException ioException)
        {
            ioException.printStackTrace();
        } finally
        {
            // Closed on every path, also when the map is the last section or a read fails.
            try
            {
                mapInputData.close();
            } catch (IOException ioException)
            {
                ioException.printStackTrace();
            }
        }

        return loadedLevelMap;
    }
   
}
