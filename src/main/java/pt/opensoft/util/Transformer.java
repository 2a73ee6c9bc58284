package pt.opensoft.util;

/**
* Transforms a value of one type into a value of another type
*/
public interface Transformer<I, O>
{
	O transform(I value);
}
