/*
 * Lists three ad plans; each constructor's features string is discarded.
 */
package app.progress;

public enum AdPlan
{
	None(""),
	Ads(""),
	Vip("")
	;
	
	private AdPlan(String features)
	{
	}
}
