/*
 * Stores amounts of item types in slots of {type, amount, capacity}, topping up a non-full slot of
 * the type before opening a new one capped at the item's capacity, and restamps revision from the
 * clock on each change.
 */
package unnamed;

public final class SlotList {
 public final ItemData[] items;
 public int[][] slots;
 public int slotCount;
 public int revision;
 public boolean growable = false;
 public boolean allowOverflow = false;

 public SlotList(int capacity, ItemData[] itemData) {
 this.slots = new int[capacity][4];
 this.items = itemData;
 this.slotCount = 0;
 }

 public final int add(int type, int amount) {
 int result = amount;
 int consumed;
 // Repeats until all is stored or a pass stores nothing; with capacity 10 and allowOverflow false,
 // adding 25 to an empty list stores 10 and returns 10.
 while (result > 0 && (consumed = this.consumeFromSlot(type, result)) > 0) {
 result -= consumed;
 }
 return amount - result;
 }

 private int consumeFromSlot(int type, int amount) {
 // -1: no slot of this type, -2: all slots of this type are full
 int el = -1;
 int i = this.slotCount;
        // Scans from the last slot back; a non-full slot of the type wins, and -2 remains only if
        // every matching slot is full.
        while (i > 0) {
            --i;
            if (this.slots[i][0] != type) continue;
            if (this.slots[i][1] < this.slots[i][2]) {
                el = i;
                break;
            }
            el = -2;
        }
 if (el > -1) {
 this.slots[el][1] = this.slots[el][1] + amount;
 this.updateTimestamp();
 if (this.slots[el][1] > this.slots[el][2]) {
 int overflow = this.slots[el][1] - this.slots[el][2];
 this.slots[el][1] = this.slots[el][2];
 return amount - overflow;
 }
 return amount;
 }
 if (el == -2 && !this.allowOverflow) {
 return 0;
 }
 if (this.slotCount >= this.slots.length) {
 if (!this.growable) {
 return 0;
 }
 int[][] newArr = new int[this.slots.length + 10][4];
 System.arraycopy(this.slots, 0, newArr, 0, this.slotCount);
 this.slots = newArr;
 }
 this.updateTimestamp();
 // A new slot takes at most the capacity; add's next pass handles the rest.
 int val = amount > this.items[type].capacity ? this.items[type].capacity : amount;
 int[] entry = new int[]{type, val, this.items[type].capacity};
 this.slots[this.slotCount] = entry;
 ++this.slotCount;
 return val;
 }

 private void updateTimestamp() {
 this.revision = (int)(System.currentTimeMillis() << 7 & MathUtil.timeMask());
 }
}
