/**
 * Three constants; ordinal() follows the order saUno, saDue, saTre.
 */
enum Phase
{
	saUno,
	saDue,
	saTre
}
