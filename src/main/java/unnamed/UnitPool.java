package unnamed;

import zh.system.GameMIDlet;

/**
 * Reusable pool of active game-object instances.
 *
 * <p>The pool keeps inactive objects in the tail region of the backing array
 * and active objects in the leading region.</p>
 */
public final class UnitPool
{
    private GameObject[] units;
    private int count;
    private int growStep;

    public static int defaultCapacity = 200;
    public static int defaultGrowStep = 50;

    public UnitPool() {
        this(defaultCapacity, defaultGrowStep);
    }

    private UnitPool(int initialCapacity, int growStep) {
        this.units = new GameObject[initialCapacity];
        this.growStep = growStep;
    }

    /**
     * Hands out the first inactive slot and creates an object only if that slot is still empty.
     * poolIndex records the slot index so that release can find the object directly.
     */
    public final GameObject obtain() {
        // grow runs only when every slot is active.
        if (this.count >= this.units.length) {
            grow();
        }
        if (this.units[this.count] == null) {
            this.units[this.count] = new GameObject();
        }
        this.units[this.count].poolIndex = (short) this.count;
        this.units[this.count].addFlag(16);
        return this.units[this.count++];
    }

    public final void release(GameObject object) {
        int index = -1;
        // The fast path uses poolIndex, which obtain or place set to the slot index. Otherwise the
        // active region is searched linearly.
        if (this.units[object.poolIndex] != object) {
            GameMIDlet.cout("[UnitPool.giveback()]: Find Unit In Array");
            for (int i = 0; i < this.count; ++i) {
                if (this.units[i] == object) {
                    index = i;
                    break;
                }
            }
        } else {
            index = object.poolIndex;
        }
        if (index == -1) {
            GameMIDlet.cout("[UnitPool.giveback()]: Unit Not In Pool!");
        } else {
            // Swaps with the last active object so the active region stays contiguous and each
            // moved object's poolIndex matches its slot.
            --this.count;
            place(this.units[this.count], index);
            place(object, this.count);
        }
        // The object is cleared even if it was not found in the pool.
        object.sprite = null;
        object.reset();
        object.setBehavior(null);
    }

    private void grow() {
        GameObject[] oldUnits = this.units;
        // Grows by growStep and copies all count entries.
        this.units = new GameObject[this.count + this.growStep];
        if (this.count > 0) {
            System.arraycopy(oldUnits, 0, this.units, 0, this.count);
        }
    }

    private void place(GameObject object, int index) {
        this.units[index] = object;
        object.poolIndex = (short) index;
    }
}
