/*
 * Mutable pair of integer grid coordinates; the no-argument constructor leaves both at zero.
 */
package app.game;

public class GridPoint {
    public int x;
    public int y;
    public GridPoint() {
    }
    
    public GridPoint(int x, int y)
    {
        this.x = x;
        this.y = y;
    }
    
}
