/*
 * Builds one ResultSet from the compiler's helper factory and has each rung of a RungList append
 * itself to it.
 */
package unnamed;

/**
 * Builds a result set from a rung list.
 */
public class ResultBuilder {

  /**
   * {@link ProjectCompiler} object
   */
  ProjectCompiler context;

  /**
   * ResultBuilder constructor
   * @param ctx {@link ProjectCompiler} object
   */
  public ResultBuilder(ProjectCompiler ctx) {
    context = ctx;
  }

  /**
   * Build ResultSet from program
   * @param rungs {@link RungList} object
   * @return {@link ResultSet} compiled object
   */
  public ResultSet build(RungList rungs){
    ResultSet rungSet = new ResultSet(context.getHelperFactory());
    // Rungs are appended in index order, so rung i lands before rung i + 1.
    for (int i = 0; i < rungs.getRungCount(); i++){
      rungs.getRung(i).accept(rungSet);
    }
    return rungSet;
  }



}
