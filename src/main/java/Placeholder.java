/**
 * Has no members.
 */
public class Placeholder
{
	
}
