// Stand-in for DCloud's uni-app native API (io.dcloud.feature.uniapp): what a page says of a
// component it places.
package io.dcloud.feature.uniapp.ui.action;

public class AbsComponentData {
}
