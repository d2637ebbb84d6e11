/*
 * Empty class with no fields; ProgressListener.onItemUpdated takes it as its item type.
 */
package app.progress;

public class ProgressItem {
}
