/**
 * Plain mutable holder grouping three public int fields, with no methods.
 */
public final class Triple {
	
	public int first, second, third;
	
}
