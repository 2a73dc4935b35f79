/*
 * A selectable list that shows SlotList rows through visibleIndices, with a scrollbar made of an
 * up button, a track with a thumb, and a down button. Keys and pointer events move selectedIndex
 * and scrollOffset, tick repeats a held up or down move, and paint draws the visible window. tick
 * and paint both first rebuild the index list through refreshItems whenever slotList.revision has
 * changed. Selection moves are bounded by itemCount, while the thumb and paging are scaled by
 * slotList.slotCount.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import zh.system.GameMIDlet;

public class ScrollList
    implements InputHandler
{
    public final int x;
    public final int y;
    public final int width;
    public final int height;
    private int visibleRows;
    /**
     * Ticks since the last press of a step key or button; tick uses it to delay auto-repeat.
     */
    private int idleTicks;
    /**
     * Position in visibleIndices of the top visible row.
     */
    private int scrollOffset;
    private boolean upPressed;
    private boolean downPressed;
    public final SlotList slotList;
    private int trackX;
    private int upButtonY;
    private int downButtonY;
    private int trackTop;
    private int trackLength;
    private int thumbY;
    private int thumbHeight;
    private boolean dragging;
    private int dragOrigin;
    private int dragStartY;
    /**
     * Maps list positions to slot indices; itemCount holds its length.
     */
    public int[] visibleIndices;
    public int itemCount;
    private int lastRevision;
    public int selectedIndex;
    /**
     * When true, every slot is listed in order and the filter is not applied.
     */
    public boolean allVisible;
    private final TiledFill frameStyle;

    public ScrollList(SlotList source, int x, int y, int width, int visibleRows, TiledFill frameStyle)
    {
        dragging = false;
        allVisible = false;
        slotList = source;
        this.x = x;
        this.y = y;
        this.width = width;
        this.visibleRows = visibleRows;
        // Each row is 20 px plus a 1 px separator, plus 2 px of border, so 5 rows give 107.
        height = visibleRows * 21 + 2;
        this.frameStyle = frameStyle;
        // The scrollbar is 10 px wide. With x 0, y 0, width 100 and 5 rows, trackX is 89, the up
        // button starts at 2 and the down button at 96, and the track runs from 13 for 82 px.
        trackX = (x + width - 10) - 1;
        upButtonY = y + 2;
        downButtonY = (y + height) - 1 - 10;
        trackTop = upButtonY + 10 + 1;
        trackLength = (downButtonY - trackTop) - 1;
        scrollOffset = 0;
        selectedIndex = 0;
        // updateThumb divides by slotList.slotCount, so the source needs at least one slot here.
        updateThumb();
        // Starting one off the current revision makes the first tick or paint build the index
        // list.
        lastRevision = source.revision + 1;
    }

    // Rebuilds the index list whenever the source data has changed.
    private void refreshItems()
    {
        // The index list is rebuilt only when slotList.revision has moved since the last rebuild.
        if(lastRevision != slotList.revision)
        {
            // passesFilter returns true, so this path also lists every slot; temp is sized for all
            // slots and then trimmed to the n kept.
            if(!allVisible)
            {
                int n = 0;
                int[] temp = new int[slotList.slotCount];
                for(int i = 0, slotCount = slotList.slotCount; i < slotCount; i++)
                    if(passesFilter())
                    {
                        temp[n] = i;
                        n++;
                    }

                visibleIndices = new int[n];
                System.arraycopy(temp, 0, visibleIndices, 0, n);
            } else
            {
                // The existing array is reused when its length already matches.
                if(visibleIndices == null || slotList.slotCount != visibleIndices.length)
                    visibleIndices = new int[slotList.slotCount];
                int i = visibleIndices.length;
                while(i > 0)
                {
                    i--;
                    visibleIndices[i] = i;
                }
            }
            itemCount = visibleIndices.length;
            // If the list shrank below the selection, the last item is selected and the final page
            // shown. With 10 items and 5 rows, selection 12 becomes 9 at offset 5. An empty list
            // gives selection -1 and offset 0.
            if(selectedIndex >= itemCount)
            {
                selectedIndex = itemCount - 1;
                scrollOffset = itemCount - visibleRows;
                if(scrollOffset < 0)
                    scrollOffset = 0;
            }
            lastRevision = slotList.revision;
        }
    }

    public final void tick()
    {
        if(lastRevision != slotList.revision)
            refreshItems();
        idleTicks++;
        // Auto-repeat: once more than 10 ticks have passed since the press, a held key moves every
        // second tick, from tick 12 on. Up wins when both keys are held.
        if(idleTicks > 10 && idleTicks % 2 == 0)
        {
            if(upPressed)
            {
                moveUp();
                return;
            }
            if(downPressed)
                moveDown();
        }
    }

    public final void paint(Graphics g)
    {
        if(lastRevision != slotList.revision)
            refreshItems();
        TiledFill.fillTiled(g, x, y, width, height);
        RenderUtil.resetClip(g);
        final int rowX = (x + 2);
        int y1 = (y + 2);
        final int rowWidth = (trackX - x - 6);
        // Draws at most visibleRows rows from scrollOffset and stops at the end of the list.
        for(int i = 0; i < visibleRows && scrollOffset + i < itemCount; i++)
        {
            int[] entry;
            // A missing index array or an out-of-range index draws a blank row instead of failing
            // the paint.
            try
            {
                entry = slotList.slots[visibleIndices[scrollOffset + i]];
            }
            catch(NullPointerException npe)
            {
                entry = null;
            }
            catch(ArrayIndexOutOfBoundsException iobe)
            {
                entry = null;
            }
            g.setColor(0);
            g.drawLine(x, y1 - 1, (trackX - 2), y1 - 1);
            if(scrollOffset + i == selectedIndex)
            {
                g.setColor(0x45652b);
                g.fillRect(rowX, y1, rowWidth, 20);
                g.setColor(0xc2c644);
                g.drawRect(rowX, y1, rowWidth, 19);
            }
            if(entry != null)
            {
                g.setColor(slotList.items[entry[0]].color);
                g.setColor(0xffffff);
                // Anchor 36 is BOTTOM | LEFT, so the label sits on the row's bottom edge.
                g.drawString(slotList.items[entry[0]].label, x + 3, y1 + 20, 36);
            }
            // The row pitch of 21 matches the height worked out in the constructor.
            y1 += 21;
        }

        RenderUtil.drawFramedRect(g, x, y, width, height);
        // Each scrollbar part draws in the darker color while it is pressed or dragged.
        if(upPressed)
            g.setColor(0x45652b);
        else
            g.setColor(0xc2c644);
        g.fillRect(trackX, upButtonY, 10, 10);
        if(downPressed)
            g.setColor(0x45652b);
        else
            g.setColor(0xc2c644);
        g.fillRect(trackX, downButtonY, 10, 10);
        if(dragging)
            g.setColor(0x45652b);
        else
            g.setColor(0xc2c644);
        g.fillRect(trackX, thumbY, 10, thumbHeight);

        g.setColor(0xc2c644);
        // Separator lines between the rows and the scrollbar.
        g.drawLine(trackX - 2, y, trackX - 2, y + height);
        g.setColor(0);
        g.drawLine((trackX - 3), (y + 1), (trackX - 3), (y + height - 2));
        g.drawLine((trackX - 1), (y + 1), (trackX - 1), (y + height - 2));
    }

    public final int[] getSelectedEntry()
    {
        // Needs a non-empty list, because with selectedIndex -1 the array access throws.
        return slotList.slots[visibleIndices[selectedIndex]];
    }

    public final void handleKey(int keyCode)
    {
        // Keys 2 and 8 and codes -1 and -2 step up and down. Keys 4 and 6 and codes -3 and -4
        // page, while 5, -5 and -6 report the selection. A step also sets the held flag and resets
        // idleTicks, so tick can start auto-repeat.
        switch(keyCode)
        {
            case -2: // '\uFFFE'
            case 56: // '8'
                moveDown();
                idleTicks = 0;
                downPressed = true;
                break;

            case -1: // '\uFFFF'
            case 50: // '2'
                moveUp();
                idleTicks = 0;
                upPressed = true;
                break;

            case -5: // '\uFFFB'
            case -6: // '\uFFFA'
            case 53: // '5'
                reportSelection();
                break;

            case 52: // '4'
            case -3: // '\uFFFD'
                pageUp();
                break;

            case 54: // '6'
            case -4: // '\uFFFC'
                pageDown();
                break;
        }
    }

    public final void handleKeyReleased(int keyCode)
    {
        switch(keyCode)
        {
            case 50: // '2'
            case -1: // '\uFFFF'
                upPressed = false;
                break;

            case 56: // '8'
            case -2: // '\uFFFE'
                downPressed = false;
                break;
        }
    }

    private void updateThumb()
    {
        // Both edges are scaled over slotList.slotCount and then subtracted, so neighbouring
        // positions tile the track. With trackLength 82, 20 slots, 5 rows and offset 4, thumbY is
        // trackTop + 16 and thumbHeight is 36 - 16 = 20.
        thumbY = trackTop + (trackLength * scrollOffset) / slotList.slotCount;
        thumbHeight = (trackLength * (visibleRows + scrollOffset)) / slotList.slotCount - (trackLength * scrollOffset) / slotList.slotCount;
    }

    private void moveUp()
    {
        if(itemCount > 0)
        {
            selectedIndex--;
            if(selectedIndex < 0)
                selectedIndex = 0;
            // Scrolls just enough to keep the selection inside the window, which runs from
            // scrollOffset to scrollOffset + visibleRows - 1.
            if(scrollOffset > selectedIndex)
            {
                scrollOffset = selectedIndex;
                updateThumb();
            } else
            if(scrollOffset < (selectedIndex - visibleRows) + 1)
            {
                scrollOffset = (selectedIndex - visibleRows) + 1;
                updateThumb();
            }
        } else
        {
            // An empty list marks no selection with -1.
            selectedIndex = -1;
        }
    }

    private void moveDown()
    {
        selectedIndex++;
        if(selectedIndex < 0)
            selectedIndex = 0;
        if(selectedIndex >= itemCount)
            selectedIndex = itemCount - 1;
        if(scrollOffset > selectedIndex)
        {
            scrollOffset = selectedIndex;
            updateThumb();
        } else
        if(scrollOffset < (selectedIndex - visibleRows) + 1)
        {
            scrollOffset = (selectedIndex - visibleRows) + 1;
            updateThumb();
        }
    }

    private void pageUp()
    {
        if(itemCount > 0)
        {
            // Keeps the selection at the same place in the window while the window moves up a
            // page: offset 8, selection 10 and 5 rows give offset 3 and selection 5.
            selectedIndex -= scrollOffset;
            scrollOffset -= visibleRows;
            if(scrollOffset < 0)
                scrollOffset = 0;
            selectedIndex += scrollOffset;
            if(selectedIndex < 0)
                selectedIndex = 0;
        } else
        {
            selectedIndex = -1;
        }
        updateThumb();
    }

    /**
     * This clamps against level.slotCount. With 20 slots, 5 rows, offset 12 and selected 13, the
     * offset becomes 15 and selected becomes 16. A list shorter than the window stays at offset 0.
     */
    private void pageDown()
    {
        selectedIndex -= scrollOffset;
        scrollOffset += visibleRows;
        if(scrollOffset > slotList.slotCount - visibleRows)
            scrollOffset = slotList.slotCount - visibleRows;
        if(scrollOffset < 0)
            scrollOffset = 0;
        selectedIndex += scrollOffset;
        if(selectedIndex > slotList.slotCount - 1)
            selectedIndex = slotList.slotCount - 1;
        updateThumb();
    }

    /**
     * It takes no argument, so it cannot depend on the slot, and every slot passes.
     */
    public static boolean passesFilter()
    {
        return true;
    }

    /**
     * Public and not final, so a subclass can change what confirming a row does; here it only logs
     * the index and the label.
     */
    public void reportSelection()
    {
        GameMIDlet.testout("select: " + selectedIndex + " name: " + slotList.items[getSelectedEntry()[0]].label);
    }

    public final boolean pointerDragged(int eventX, int eventY)
    {
        // A press on the track or the thumb starts dragging. The thumb then stays where the
        // pointer puts it until updateThumb runs again.
        if(dragging)
        {
            thumbY = dragOrigin + (eventY - dragStartY);
            if(thumbY < trackTop)
                thumbY = trackTop;
            else
            if(thumbY > (trackTop + trackLength) - thumbHeight)
                thumbY = (trackTop + trackLength) - thumbHeight;
            // Thumb pixels are turned back into a row offset, the inverse of updateThumb: with
            // trackLength 80 and 20 slots, 10 px below trackTop gives offset 2.
            scrollOffset = (thumbY - trackTop) * slotList.slotCount / trackLength;
            return true;
        } else
        {
            return false;
        }
    }

    public final boolean pointerPressed(int eventX, int eventY)
    {
        // The row area runs strictly between x and trackX. Row bounds are exclusive, so the
        // separator lines do not hit. The first tap selects a row, and tapping the selected row
        // reports it. An empty row below the last entry is not selected.
        if(eventX > x && eventX < trackX)
        {
            int y1 = (y + 2);
            for(int i = 0; i < visibleRows; i++)
            {
                if(eventY > y1 && eventY < (y1 + 20))
                {
                    int entryIndex = scrollOffset + i;
                    if(entryIndex == selectedIndex)
                        reportSelection();
                    else if(entryIndex < itemCount)
                        selectedIndex = entryIndex;
                    return true;
                }
                y1 += 21;
            }

        } else
        if(eventX > trackX && eventX < x + width)
        {
            // Scrollbar zones are tested from top to bottom: above the up button, the up button,
            // the track above the thumb, the thumb, the track below it, the down button, and below
            // that.
            if(eventY < upButtonY)
                return false;
            if(eventY < upButtonY + 10)
            {
                idleTicks = 0;
                upPressed = true;
                moveUp();
            } else
            if(eventY < thumbY)
            {
                // Paging moves the thumb before its position is captured, so a drag that follows
                // starts from the new thumb.
                pageUp();
                dragOrigin = thumbY;
                dragStartY = eventY;
                dragging = true;
            } else
            if(eventY < thumbY + thumbHeight)
            {
                dragOrigin = thumbY;
                dragStartY = eventY;
                dragging = true;
            } else
            if(eventY < trackTop + trackLength)
            {
                pageDown();
                dragOrigin = thumbY;
                dragStartY = eventY;
                dragging = true;
            } else
            if(eventY < downButtonY + 10)
            {
                idleTicks = 0;
                downPressed = true;
                moveDown();
            } else
            {
                return false;
            }
            return true;
        }
        return false;
    }

    public final boolean pointerReleased(int eventX, int eventY)
    {
        // Any release ends holding and dragging; returning false leaves the event unconsumed.
        upPressed = false;
        downPressed = false;
        dragging = false;
        return false;
    }
}
