/*
 * Board coordinate with file and rank 0–7, convertible to algebraic text such as "e4" and to a
 * 6-bit index (file + 8×rank). Squares are compared by equals on their fields, which is how
 * MoveList.filter matches them.
 */
package unnamed;

public final class Square {
    public int file, rank;
    private static Square[][] cache= new Square[8][8];

    private Square(int file, int rank) {
        this.file= file;
        this.rank= rank;
    }

    private Square() { }

    public static Square of(int file, int rank) {
        Square sq= cache[file][rank];
        if(null==sq) sq= new Square(file, rank);
        return sq;
    }

    public static Square parse(String sq) {
        // The file letter is lowercased, so "E2" and "e2" both give file 4, rank 1. Characters
        // outside a–h or 1–8 give indices outside the 8×8 table and throw.
        return Square.of(
                Character.toLowerCase(sq.charAt(0))-'a',
                sq.charAt(1)-'1');
    }

    public final String toString() {
        return toAlgebraic(file, rank);
    }

    public static String toAlgebraic(int file, int rank) {
        return ""+(char)('a'+file)+(char)('1'+rank);
    }

    public final boolean equals(Object o) {
        Square sq= (Square)o;
        // Two nulls are equal; a null and a square are not.
        if(null==sq||null==o) {
            if(sq==o) return true;
            else return false;
        }
        if(file==sq.file&&rank==sq.rank) return true;
        return false;
    }

    public final int toIndex() {
        // For example, e4 is file 4 and rank 3, giving 4 | 24 = 28. fromIndex reverses this split.
        return (file&7)|((rank&7)<<3);
    }

    public static Square fromIndex(int idx) {
        return Square.of(idx&7, (idx>>3)&7);
    }
}
