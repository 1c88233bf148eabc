package com.veldania.souyue;

/**
 * 
 * @说明： 在接口上打上该标记，proguard不对其进行混淆。
 */
public interface DontObfuscateInterface {
}
