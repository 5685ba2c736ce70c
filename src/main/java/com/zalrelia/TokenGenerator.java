package com.zalrelia;

public class TokenGenerator
{
}
