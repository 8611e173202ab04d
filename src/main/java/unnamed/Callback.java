/*
 * Declares one no-argument action, onPrimaryAction, for callers to implement.
 */
package unnamed;

public interface Callback
{
	public void onPrimaryAction();
}
