/*
 * SHELL User-defined structure type: getDefinition, getDepth, isRecursive, getTagDataType, testAny; also used in model.project/hmi
 */
package unnamed;

public interface Structure {
}
