/*
 * Mutable integer x, y pair compared by value through equal and not_equal; the no-argument
 * constructor gives the origin.
 */
package com.midator.wordquest;

class Points
{
    Points()
    {
        x= 0;
        y= 0;
    }
    
    Points(int x, int y)
    {
        this.x= x;
        this.y= y;
    }
    
    boolean equal(Points rhs) 
    {
        return x == rhs.x && y == rhs.y;
    }
    
    boolean not_equal(Points rhs)
    {
        return x != rhs.x || y != rhs.y;
    }
    
    public int x;
    public int y;
}
