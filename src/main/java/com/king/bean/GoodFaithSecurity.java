package com.king.bean;

//诚信担保保险
public class GoodFaithSecurity  {

}
