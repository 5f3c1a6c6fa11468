/*
 * Empty class with no fields or methods, holding no state or behavior.
 */
package com.syrator.creak.view;

public class DefineBAGRefreshWithLoadView{

}
