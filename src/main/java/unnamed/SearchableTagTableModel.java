/*
 * Lets tables find rows by a tag name that may carry index and parameter syntax. stripParameters
 * drops parenthesised and colon-suffixed parameters from a stored tag name, unless the search
 * itself uses them. matchingRows keeps rows whose stripped tag name is a prefix of the search that
 * ends at its end or at a grammar symbol. matchingIndices turns the digits that follow such a
 * prefix into a single zero-based index.
 */
package unnamed;

import com.renlalio.common.model.tag.AdcAbstractTag;
import com.jidesoft.grid.HierarchicalTableModel;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import unnamed.TagGrammar.GrammarSymbols;

/**
 * Hierarchical table model whose rows can be looked up by tag name.
 */
public interface SearchableTagTableModel extends HierarchicalTableModel{
    List<AdcAbstractTag> getTagsAt(int row);

    List<Integer> findRows(String tagName);


    /**
     * The digit groups after the prefix are multiplied: groups "2" and "3" split by a grammar
     * symbol give 6, so [5] is returned. No digits, or a number that fails to parse, return every
     * index from 0 to wantedTotalLength - 1. A prefix not at the start of the search, or not
     * followed by a symbol, gives an empty list.
     */
    default List<Integer> matchingIndices(String wanted, String tagName, int wantedTotalLength){
        String prefix = stripParameters(tagName, wanted);

        final int length = prefix.length();

        if (wanted.indexOf(prefix) != 0 || (length < wanted.length() && !GrammarSymbols.isSymbol(wanted.charAt(length)))) return Collections.emptyList();

        try{
            int indicies = 1;

            boolean hasDigits = false;

            StringBuilder buffer = new StringBuilder();

            for (char _char : wanted.substring(length).toCharArray()){
                if (Character.isDigit(_char)){
                    buffer.append(_char);
                    hasDigits = true;
                }
                else if (GrammarSymbols.isSymbol(_char)){
                    if (buffer.length() > 0){
                        indicies *= Integer.parseInt(buffer.toString());
                        buffer.setLength(0);
                    }
                }
                else{
                    // Any character that is neither a digit nor a symbol ends the index part.
                    break;
                }
            }

            if (buffer.length() > 0) indicies *= Integer.parseInt(buffer.toString());

            if (hasDigits) return Arrays.asList(indicies - 1);
        }
        catch (Exception ex){

        }

        return IntStream.range(0, wantedTotalLength).boxed().collect(Collectors.toList());
    }

    default List<Integer> matchingRows(String wanted, Supplier<Integer> rowCount, Function<Integer, AdcAbstractTag> tagList){
        final int length = wanted.length();

        // A row matches when its tag is non-null and its stripped name either equals the search or
        // stops just before a grammar symbol in it, so "ab" matches "ab" followed by a symbol but
        // not "abc".
        Predicate<Integer> matchingTag = tagsList -> Stream.of(tagList.apply(tagsList)).allMatch(tag -> {
            return tag != null && Stream.of(tag.getTagName()).map(tagName -> SearchableTagTableModel.stripParameters(tagName, wanted)).allMatch(tagName -> wanted.indexOf(tagName) == 0 && IntStream.of(tagName.length()).allMatch(tagLength -> length == tagLength || GrammarSymbols.isSymbol(wanted.charAt(tagLength))));
        });

        return IntStream.range(0, rowCount.get()).filter(matchingTag::test).boxed().collect(Collectors.toList());
    }

    static String stripParameters(String tagName, String originalSearch){
        Predicate<String> lookFor = input -> input.indexOf(GrammarSymbols.RPAREN.getText()) >= 0 || input.indexOf(GrammarSymbols.COLON.getText()) >= 0;

        // For "abc(1),(2):x" the first replace removes "(1),(2)" and the second removes ":x",
        // giving "abc".
        return (!lookFor.test(originalSearch) && lookFor.test(tagName)) ? tagName.replaceAll("\\(.*?\\)(,?\\(.*?\\))*", "").replaceAll(":.*", "") : tagName;
    }
}
