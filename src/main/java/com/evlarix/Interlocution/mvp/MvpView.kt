package com.evlarix.Interlocution.mvp

/**
 * view基类接口
 */
interface MvpView {

}
