package com.zalrelia;

public class ParameterBinder
{
}
