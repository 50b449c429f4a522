package com.example.simplecalculate.ui.activity;

import androidx.appcompat.app.AppCompatActivity;

public class ConvertActivity extends AppCompatActivity {}
