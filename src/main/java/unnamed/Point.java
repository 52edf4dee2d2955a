/*
 * Mutable integer grid coordinate: can be built from another point, printed as "(x,y)", and
 * stepped one cell toward a target.
 */
package unnamed;

/* This is like java.awt.Point from J2SE */
public final class Point {
	public int x;
	public int y;

	public Point() {
		x = 0;
		y = 0;
	}

	public Point(int ix, int iy) {
		x = ix;
		y = iy;
	}

	public Point(Point st) {
		x = st.x;
		y = st.y;
	}

	public final String toString () {
		StringBuffer strBuf = new StringBuffer();
		strBuf.append("(");
		strBuf.append(x);
		strBuf.append(",");
		strBuf.append(y);
		strBuf.append(")");
		return strBuf.toString();
	}

    /**
     * Each axis moves at most one cell on its own, so (3,7) toward (5,9) becomes (4,8).
     */
    public final void stepTowards(final Point other) {
        if (x != other.x)
            x = (x > other.x) ? x - 1 : x + 1;
        if (y != other.y)
            y = (y > other.y) ? y - 1 : y + 1;
    }
}
