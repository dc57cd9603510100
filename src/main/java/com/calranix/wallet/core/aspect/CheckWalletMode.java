package com.calranix.wallet.core.aspect;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 检查钱包模式，例如，在多钱包模式下，判断该钱包是否登陆，以及初始化指定币种钱包
 */

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface CheckWalletMode {
}
