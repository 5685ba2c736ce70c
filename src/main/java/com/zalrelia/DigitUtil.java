package com.zalrelia;

public class DigitUtil
{
}
