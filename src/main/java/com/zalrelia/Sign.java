package com.zalrelia;

public class Sign
{
}
