// Stand-in for MVPArms' com.jess.arms.mvp.IModel: the model side of a contract.
package com.jess.arms.mvp;

public interface IModel {
}
