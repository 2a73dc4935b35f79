package unnamed;

/**
 * Thrown by RmsManager when a record store already has an open stream.
 */
public final class RecordOpenException extends Exception {
}
