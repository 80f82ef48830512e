/*
 * Orders Country objects by countryName through the supplied Collator; other object types throw
 * ClassCastException.
 */
package app.catalog;

import java.text.Collator;
import java.util.Comparator;

public final class CountryNameComparator implements Comparator
{
	public final Collator collator;
	
    public CountryNameComparator(Collator collator)
    {
    	this.collator = collator;
    }
	public int compare(Object ob1, Object ob2)
	{
		String s1 = ((Country) ob1).countryName;
		String s2 = ((Country) ob2).countryName;
		
		return collator.compare(s1, s2);
	}

}
