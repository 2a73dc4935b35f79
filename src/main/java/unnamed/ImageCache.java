/*
 * Loads images from the /img resource tree and memoizes them in this Hashtable, keyed by the
 * requested path. loadImage adds the prefix and calls loadImageAuto, which reads the PKGMODE
 * application property once into packageMode. It then either creates the image straight from the
 * resource, or first tries a .pkg bundle read by PngChunkLoader and falls back to the plain
 * resource when that yields null. Files whose names start with one of the two excluded prefixes
 * always skip the bundle.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

import zh.system.GameMIDlet;

/**
 * String-keyed image cache with package fallback logic.
 */
public final class ImageCache extends Hashtable
{

    /**
     * 0 means the property has not been read yet. 1 loads resources directly, and 2 to 5 select a
     * bundle naming scheme in loadFromPackage.
     */
    private static byte packageMode = 0;

    /**
     * Caches by the path exactly as given; relative and absolute names both resolve under /img. An
     * image that does not load returns null and is not cached.
     */
    public final Image loadImage(String path) {
        if (this.containsKey(path)) {
            return (Image)this.get(path);
        }
        Image image;
        if (path.startsWith("/")) {
            image = loadImageAuto("/img" + path);
        } else {
            image = loadImageAuto("/img/" + path);
        }
        if (image != null) {
            this.put(path, image);
        }
        return image;
    }

    public static Image loadImageAuto(String path) {
        // A missing property selects mode 1. First characters 70, 65, 84 and 72 ('F', 'A', 'T',
        // 'H') select modes 2 to 5. Any other first character leaves packageMode at 0, so the
        // property is read again on the next call and the switch below returns null for files that
        // are not excluded.
        if(packageMode == 0) {
            final String packageProperty = GameMIDlet.instance.getAppProperty("PKGMODE");
            if (packageProperty == null) {
                packageMode = 1;
            } else {
                switch (packageProperty.charAt(0)) {
                    case 70: {
                        packageMode = 2;
                        break;
                    }
                    case 65: {
                        packageMode = 3;
                        break;
                    }
                    case 84: {
                        packageMode = 4;
                        break;
                    }
                    case 72: {
                        packageMode = 5;
                        break;
                    }
                }
            }
        }
        Image image = null;
        if (isExcludedFromPackage(path)) {
            image = createImageDirect(path);
        } else {
            switch (packageMode) {
                case 1: {
                    image = createImageDirect(path);
                    break;
                }
                case 2: {
                    image = loadFromPackage(path, (byte)2);
                    if (image == null) {
                        image = createImageDirect(path);
                    }
                    break;
                }
                case 3: {
                    image = loadFromPackage(path, (byte)3);
                    if (image == null) {
                        image = createImageDirect(path);
                    }
                    break;
                }
                case 4: {
                    image = loadFromPackage(path, (byte)4);
                    if (image == null) {
                        image = createImageDirect(path);
                    }
                    break;
                }
                case 5: {
                    image = loadFromPackage(path, (byte)5);
                    if (image == null) {
                        image = createImageDirect(path);
                    }
                    break;
                }
            }
        }
        return image;
    }

    private static boolean isExcludedFromPackage(String path) {
        int lastSlash;
        // 47 is '/'. Only the file name is compared, so a prefix matches in any directory.
        if ((lastSlash = path.lastIndexOf(47)) >= 0) {
            path = path.substring(lastSlash + 1);
        }
        final String[] excludedPrefixes;
        int count;
        int index;
        for (excludedPrefixes = new String[] { "qqlogo", "dontpackagethisfile" }, index = 0, count = excludedPrefixes.length; index < count; ++index) {
            if (path.startsWith(excludedPrefixes[index])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only IOException is caught and turned into null; other exceptions from createImage reach the
     * caller.
     */
    private static Image createImageDirect(final String path) {
        try {
            return Image.createImage(path);
        }
        catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private static Image loadFromPackage(final String path, final byte mode) {
        // 46 is '.'. The path needs a '.' after its last '/', because without one the substring
        // calls throw before the try is reached. For /img/205.png the directory is /img/ and the
        // base name is 205.
        final int lastIndex = path.lastIndexOf(47);
        final int index = path.indexOf(46, lastIndex);
        String directory = null;
        String baseName;
        if (lastIndex >= 0) {
            baseName = path.substring(lastIndex + 1, index);
            directory = path.substring(0, lastIndex + 1);
        } else {
            baseName = path.substring(0, index);
            directory = "";
        }
        String packagePath = null;
        // Bundle names for /img/205.png: mode 2 gives /img/205.pkg and mode 3 the shared
        // /img/rejarimg.pkg. Mode 4 gives /img/rejarimg5.pkg from the last character of the base
        // name, and mode 5 gives /img/rejarimg2.pkg from the first.
        switch (mode) {
            case 2: {
                packagePath = directory + baseName + ".pkg";
                break;
            }

            case 5: {
                packagePath = directory + "rejarimg" + baseName.charAt(0) + ".pkg";
                break;
            }

            case 3: {
                packagePath = directory + "rejarimg" + ".pkg";
                break;
            }

            case 4: {
                packagePath = directory + "rejarimg" + baseName.charAt(baseName.length() - 1) + ".pkg";
                break;
            }

            default: {
                return null;
            }
        }
        // Any exception from PngChunkLoader becomes null, and loadImageAuto then loads the plain
        // resource instead.
        try {
            return new PngChunkLoader(packagePath).loadImage(baseName);
        }
        catch (Exception ex) {
            return null;
        }
    }
}
