/**
 * Stand-in for the host app's core marker interface: every core kept by {@link ICoreManagerBase}.
 */
package com.garvato.core;

public interface IBaseCore {
}
