/*
 * SHELL Gadget tag-kind filter: new ParamInfo(ItemKind, bool); matches/accepts(port). Cf. TagFilter (other family)
 */
package unnamed;

public class ParamInfo {
}
