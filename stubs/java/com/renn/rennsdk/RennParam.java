// Stands in for the Renren SDK's request parameters base.
package com.renn.rennsdk;

public abstract class RennParam {
}
