/*
 * Contract for something switched on or off with a float level.
 */
package unnamed;

public abstract interface LevelControl
{
	public abstract boolean isOn();

	public abstract void setOn(boolean on);

	public abstract void setLevel(float level);
}
