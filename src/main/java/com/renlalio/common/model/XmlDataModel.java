/*
 * SHELL XML model helpers; nested TagStub(name) with getName, CollectionWrapper
 */
package com.renlalio.common.model;

public class XmlDataModel {
}
