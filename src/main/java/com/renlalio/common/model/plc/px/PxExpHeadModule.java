/*
 * Head of a Protos X expansion assembly.
 */
package com.renlalio.common.model.plc.px;

public class PxExpHeadModule extends PxHeadModule implements PxAnonymousModule {

}
