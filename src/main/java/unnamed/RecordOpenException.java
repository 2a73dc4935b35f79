package unnamed;

/**
 * Thrown by RmsManager when a record store already has an open stream, or cannot be opened or read.
 */
public final class RecordOpenException extends Exception {
}
