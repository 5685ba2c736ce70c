package com.zalrelia;

public class NumberUtil
{
}
