/*
 * Declares six plain enum constants with no fields or methods.
 */
package game.entity.physic;

public enum BananaType {

	Banana,
	BananaLine,
	ColorfulBanana,
	BigBanana,
	Magnet,
	SuperShield,

	;
}
