package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.InvalidRecordIDException;

/** Represents save data. */
public final class SaveData {
  /* Attributes */

  /** last player name. */
  public String name;
  /** score. */
  public int score;
  /** player class. */
  public byte kind;
  /** store progress */
  public byte[] craftLevels = new byte[5];
  /** equipped missile id per craft. */
  public byte[] missileIds = new byte[5];
  /** equipped support id per craft. */
  public byte[] supportIds = new byte[5];
  /** last game level. */
  public byte difficulty;
  /** last played stage. */
  public byte stage;
  /** sound on and off. */
  public boolean equipTutorialShown;
  /** hint shown flag. */
  public boolean hintShown;

  /** default instance. */
  private static SaveData defaultInstance = null;
  /** backup instance. */
  private static SaveData backupInstance = null;

  /* Implementation */

  /** Constructor. */
  private SaveData(boolean defaults) {
    // true builds the main profile and false the backup. The backup starts as class 2, with only
    // craftLevels[2] set and score -13579.
    if (defaults) {
      this.name = GameText.PLAYER_LABELS[0];
      this.kind = 0;
      this.craftLevels[0] = 1;
      this.supportIds[0] = 20;
      this.score = 0;
    }
    else {
      this.name = GameText.PLAYER_LABELS[2];
      this.kind = 2;
      this.craftLevels[2] = 1;
      this.score = -13579;
    }
  }

  /** Load from RMS. */
  private void load(String tag, int index) {
    // The read order must mirror save field for field. On a caught failure, fields read so far
    // keep their new values and the rest keep the old ones; the caller is not told.
    DataInputStream resource = null;
    try {
      resource = RmsManager.openInputStream(tag, index);
      this.name = resource.readUTF();
      this.score = resource.readInt();
      this.kind = resource.readByte();
      int i;
      // Arrays are read at their current length of 5. Changing a length shifts every later field,
      // and older records would be misread.
      for (i = 0; i < this.craftLevels.length;) {
        this.craftLevels[i++] = resource.readByte();
      }
      for (i = 0; i < this.missileIds.length;) {
        this.missileIds[i++] = resource.readByte();
      }
      for (i = 0; i < this.supportIds.length;) {
        this.supportIds[i++] = resource.readByte();
      }
      this.difficulty = resource.readByte();
      this.stage = resource.readByte();
      this.equipTutorialShown = resource.readBoolean();
      this.hintShown = resource.readBoolean();
    }
    catch (RecordOpenException e) {
      e.printStackTrace();
    }
    catch (IOException e) {
      e.printStackTrace();
    }
    catch (InvalidRecordIDException e) {
      e.printStackTrace();
    }
    finally {
      if (resource != null) {
        try {
          resource.close();
        }
        catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
  }

  /** Save to RMS. */
  private void save(String tag, int index) {
    DataOutputStream resource = null;

    try {
      resource = RmsManager.openOutputStream(tag, index);
      // Record layout: UTF name, int score, kind, 5 craftLevels, 5 missileIds, 5 supportIds, difficulty,
      // stage, sound flag, hint flag.
      resource.writeUTF(this.name);
      resource.writeInt(this.score);
      resource.writeByte(this.kind);
      int i;
      for (i = 0; i < this.craftLevels.length;) {
        resource.writeByte(this.craftLevels[i++]);
      }
      for (i = 0; i < this.missileIds.length;) {
        resource.writeByte(this.missileIds[i++]);
      }
      for (i = 0; i < this.supportIds.length;) {
        resource.writeByte(this.supportIds[i++]);
      }
      resource.writeByte(this.difficulty);
      resource.writeByte(this.stage);
      resource.writeBoolean(this.equipTutorialShown);
      resource.writeBoolean(this.hintShown);
    }
    catch (RecordOpenException e) {
      e.printStackTrace();
    }
    catch (IOException e) {
      e.printStackTrace();
    }
    finally {
      // The stream is closed whether or not a write failed.
      if (resource != null) {
        try {
          resource.close();
        }
        catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
  }

  /** Load all data. */
  public static void loadAll() {
    // Nothing is read unless the "ace" store exists, so a first run keeps the constructor
    // defaults. Record 1 holds the default instance and record 2 the backup.
    if (RmsManager.exists("ace")) {
      int i;
      for (i = 1; i <= 2; i++) {
        SaveData data = (i == 1 ? SaveData.getDefault() : SaveData.getBackup());
        data.load("ace", i);
      }
    }
  }

  /** Save all data. */
  public static void saveAll() {
    // Both records are written on every save, even if only one instance changed.
    for (int i = 1; i <= 2; i++) {
        SaveData data = (i == 1 ? SaveData.getDefault() : SaveData.getBackup());
        data.save("ace", i);
    }
  }

  /** Get the default instance. */
  public static SaveData getDefault() {
    // The instance is created on first use, with the default profile.
    if (defaultInstance == null) {
      defaultInstance = new SaveData(true);
    }
    return defaultInstance;
  }

  /** Reset the default instance. */
  public static SaveData resetDefault() {
    // This replaces the instance. References obtained earlier still point to the old object, and
    // any loaded values are dropped.
    defaultInstance = new SaveData(true);
    return defaultInstance;
  }

  /** Get the backup instance. */
  public static SaveData getBackup() {
    if (backupInstance == null) {
      backupInstance = new SaveData(false);
    }
    return backupInstance;
  }

  /** Reset the backup instance. */
  public static SaveData resetBackup() {
    backupInstance = new SaveData(false);
    return backupInstance;
  }
}
