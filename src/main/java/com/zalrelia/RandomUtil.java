package com.zalrelia;

public class RandomUtil
{
}
