/*
 * Orders rung labels of the form main.sub, such as 125.2, numerically rather than as text.
 */
package unnamed;

import java.util.Comparator;

class RungNumberComparator implements Comparator {

    public boolean equals(Object obj) {
        return obj instanceof RungNumberComparator;
    }

    /**
     * Handles main rung and subrung types: MainRungNumber.SubRungNumber e.g. 125.2
     */
    public int compareRungNumbers(String num1, String num2) {
        int ret = -1; // fail silently else this blows up

        int dotLoc1 = num1.indexOf('.');
        int dotLoc2 = num2.indexOf('.');

        // A label without a dot is a main rung alone and sorts before its subrungs; a number that
        // fails to parse leaves the result at -1. Equal main parts fall to the sub parts, so "125.2"
        // against "125.10" gives 2 - 10 = -8 and the first sorts first.
            try {
                int main1 = Integer.parseInt(dotLoc1 > -1 ? num1.substring(0, dotLoc1) : num1);
                int main2 = Integer.parseInt(dotLoc2 > -1 ? num2.substring(0, dotLoc2) : num2);
                if (main1 < main2) {
                    ret = -1;
                } else if (main1 > main2) {
                    ret = 1;
                } else if (dotLoc1 < 0 || dotLoc2 < 0) {
                    ret = (dotLoc1 < 0 ? 0 : 1) - (dotLoc2 < 0 ? 0 : 1);
                } else {
                    int sub1 = Integer.parseInt(num1.substring(dotLoc1 + 1));
                    int sub2 = Integer.parseInt(num2.substring(dotLoc2 + 1));
                    ret = sub1 - sub2;
                }
            } catch (Throwable t) {
            }
        return ret;
    }

    public int compare(Object obj1, Object obj2) {
        return compareRungNumbers((String) obj1, (String) obj2);
    }
}
