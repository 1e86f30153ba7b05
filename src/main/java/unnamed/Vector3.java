/*
 * A mutable three-float value whose components start at -1, and return there on reset, until set
 * overwrites them.
 */
package unnamed;

public final class Vector3
{
	public float componentX, componentY, componentZ;

	public Vector3()
	{  
		reset();
	}

	public final void reset()
	{
		componentX = -1.0F;
		componentY = -1.0F;
		componentZ = -1.0F;
	}

	public final void set(float vX, float vY, float vZ)
	{
		componentX = vX;
		componentY = vY;
		componentZ = vZ;
	}
}
