/*
 * The grammar of tag references: the symbols that follow a tag name, as in an array element
 * "Name(2,3)" or a bit "Name:5".
 */
package unnamed;

public final class TagGrammar {

    private TagGrammar() {
    }

    /** The symbols of a tag reference. */
    public enum GrammarSymbols {
        LPAREN("("),
        COMMA(","),
        RPAREN(")"),
        COLON(":");

        private final String text;

        GrammarSymbols(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }

        /** Whether c is one of the symbols. */
        public static boolean isSymbol(char c) {
            for (GrammarSymbols symbol : values()) {
                if (symbol.text.charAt(0) == c) {
                    return true;
                }
            }
            return false;
        }
    }
}
