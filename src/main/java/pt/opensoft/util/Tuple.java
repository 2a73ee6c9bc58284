package pt.opensoft.util;

/**
* this object represent an n-tuple array of objects
*/
public class Tuple implements Comparable
{
	/**
	* basic structure with n dimensions
	*/
	protected Object[] objects;

	/**
	* creates a tuple with the specified objects array
	*/
	public Tuple(Object[] tuple)
	{
		// The array is stored as given, so later changes made through either reference are seen by
		// both.
		objects = tuple;
	}

	/**
	* Get the value at the specified position
	* @param position
	*         the position at which to read the value
	*/
	public Object getPosition(int position)
	{
		return objects[position];
	}

	/**
	* Set the value at the specified position
	* @param position the position at which to set the value
	* @param object the object to set
	*/
	public void setPosition(int position, Object object)
	{
		objects[position] = object;
	}

	/**
	* get the dimentions
	*/
	public int getDimensions()
	{
		return objects.length;
	}

	/**
	* obtain a hash code for this object, combined from the hash codes of the subobjects
	* @return a hashcode consistent with equals()
	*/
	@Override
	public int hashCode()
	{
		// craft a fast hash function
		int result = 17;
		for (int i = 0; i < getDimensions(); i++)
		{
			// Null entries count as 0, so hashCode agrees with the null-tolerant equals.
			result = 37 * result + (objects[i] == null ? 0 : objects[i].hashCode());
		}
		return result;
	}

	/**
	* test for equality. Two tuples are equal when they have the same dimensions and equal values at each position.
	*/
	@Override
	public boolean equals(Object obj)
	{
		if (obj == this)
		{
			return true;
		}
		else if (!(obj instanceof Tuple))
		{
			return false;
		}
		else
		{
			Tuple tuple = (Tuple) obj;

			// same number of dimensions
			if (getDimensions() == tuple.getDimensions())
			{
				// validate all values inside
				for (int i = 0; i < getDimensions(); i++)
				{
					if (objects[i] == null && tuple.objects[i] != null)
					{
						return false;
					}
					// The first check returns false for null against non-null; this one is reached
					// with this side non-null unless both are null, so calling equals cannot
					// throw.
					if (!(objects[i] == null && tuple.objects[i] == null) && objects[i] != tuple.objects[i] && !objects[i].equals(tuple.objects[i]))
					{
						return false;
					}
				}
				return true;
			}
			else
			{
				return false;
			}
		}
	}

	/**
	* generate a String representation of this object. Used mostly for debugging
	*/
	@Override
	public String toString()
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append("(");
		for (int i = 0; i < getDimensions(); i++)
		{
			buffer.append(objects[i]).append(",");
		}
		// Replaces the trailing comma with ')'. With zero dimensions it replaces the '(' instead,
		// giving ")".
		buffer.setCharAt(buffer.length() - 1, ')');
		return buffer.toString();
	}

	/**
	* compares two tuples
	*/
	@Override
	public int compareTo(Object o)
	{
		// Position by position, nulls first, then the shorter tuple first; the values must be
		// Comparable.
		Tuple tuple = (Tuple) o;
		for (int i = 0; i < Math.min(getDimensions(), tuple.getDimensions()); i++)
		{
			Comparable a = (Comparable) objects[i];
			Object b = tuple.objects[i];
			int order = a == b ? 0 : a == null ? -1 : b == null ? 1 : a.compareTo(b);
			if (order != 0)
			{
				return order;
			}
		}
		return getDimensions() - tuple.getDimensions();
	}

}
