/*
 * Group head module (CPU or hub): group module capacity, bases, comm data and LCD support.
 */
package com.renlalio.common.model.plc;

public interface AdcHubModule {

}
